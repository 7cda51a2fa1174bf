package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.xy.jymf.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The start: launches the app as Android would, under Robolectric, against the stand-in servers,
 * then plays Unity's part. It builds MainActivity (create, start, resume), lets the init splash
 * run until Unity receives InitSuccessCallBack or InitFailCallBack, then calls the MainActivity
 * static methods named in -Dcalls ("Name arg arg;Name …"), printing each return value; the
 * UnityPlayer stand-in prints every UnitySendMessage as it comes.
 *
 * mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dcalls="GetDeviceName;SDKSetLanguage en;SDKLogin"
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runUntil(30000, () -> UnityPlayer.getMessages().stream()
                .anyMatch(m -> m[1].equals("InitSuccessCallBack") || m[1].equals("InitFailCallBack")));
        for (String call : System.getProperty("calls", "").split(";")) {
            if (!call.isBlank()) {
                call(activity, call.trim().split("\\s+"));
                runUntil(3000, () -> false);
            }
        }
    }

    private static void call(Activity activity, String[] words) throws Exception {
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        for (Method method : MainActivity.class.getMethods()) {
            if (method.getName().equals(words[0]) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == args.length + contextParameters(method)) {
                Object result = method.invoke(null, arguments(method, args, activity));
                System.out.println("MainActivity." + words[0] + Arrays.toString(args)
                        + (method.getReturnType() == void.class ? "" : " -> " + result));
                return;
            }
        }
        System.out.println("MainActivity has no static " + words[0] + " taking " + args.length + " arguments");
    }

    private static int contextParameters(Method method) {
        return (int) Arrays.stream(method.getParameterTypes()).filter(t -> t.isAssignableFrom(Activity.class)).count();
    }

    private static Object[] arguments(Method method, String[] args, Activity activity) {
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0, a = 0; i < types.length; i++) {
            Class<?> type = types[i];
            if (type.isAssignableFrom(Activity.class)) {
                values[i] = activity;
            } else if (type == int.class) {
                values[i] = Integer.parseInt(args[a++]);
            } else if (type == long.class) {
                values[i] = Long.parseLong(args[a++]);
            } else if (type == float.class) {
                values[i] = Float.parseFloat(args[a++]);
            } else if (type == boolean.class) {
                values[i] = Boolean.parseBoolean(args[a++]);
            } else {
                values[i] = args[a++];
            }
        }
        return values;
    }

    /**
     * Runs the main looper, moving its clock on in 50 ms steps while background work (HTTP) goes
     * on in real time, until the condition holds or the given clock time has passed.
     */
    public static boolean runUntil(long millis, BooleanSupplier condition) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
