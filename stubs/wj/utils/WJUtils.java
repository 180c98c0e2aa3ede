package wj.utils;

import android.util.Log;

/** Stand-in for the game's C++ side: logs each message it is sent. */
public class WJUtils {
  public static void sendMessageToCpp(int what, int arg, String msg) {
    Log.d("WJUtils", "sendMessageToCpp " + what + " " + arg + " " + msg);
  }
}
