// Stand-in for the Unity engine's message bridge (the engine is not rebuilt here): every message
// the app sends to the game is recorded in order and printed, nothing else.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer
{
    // Each entry is {obj, method, msg}, in the order sent.
    private static final List<String[]> MESSAGES = new ArrayList<>();

    public static void UnitySendMessage(String obj, String method, String msg)
    {
        synchronized (MESSAGES)
        {
            MESSAGES.add(new String[]{obj, method, msg});
        }
        System.out.println("UnitySendMessage " + obj + "." + method + ": " + msg);
    }

    /**
     * A copy of the messages sent so far, each {obj, method, msg}.
     */
    public static List<String[]> getMessages()
    {
        synchronized (MESSAGES)
        {
            return new ArrayList<>(MESSAGES);
        }
    }

    public static void clearMessages()
    {
        synchronized (MESSAGES)
        {
            MESSAGES.clear();
        }
    }
}
