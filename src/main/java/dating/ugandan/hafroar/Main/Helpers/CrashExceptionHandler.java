/*
 * An uncaught-exception handler. It prints the throwable's full stack trace, causes included, into
 * a string, puts it in a HashMap under "cause_of_error", starts CrashActivity with that map as the
 * "ErrorMessage" extra, then kills its own process. It acts only once installed as a thread's or
 * the default uncaught-exception handler.
 */
package dating.ugandan.hafroar.Main.Helpers;

import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import dating.ugandan.hafroar.Main.Activities.CrashActivity;

/**
 * Default handler for uncaught errors: opens CrashActivity with the stack trace under
 * "ErrorMessage" / "cause_of_error" (CrashActivity reports it with reportcrash), then ends the process.
 */
public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;

    public CrashExceptionHandler(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));

        HashMap<String, String> error = new HashMap<>();
        error.put("cause_of_error", stackTrace.toString());

        Intent intent = new Intent(context, CrashActivity.class);
        // HashMap is Serializable, so the map travels as a Serializable extra.
        intent.putExtra("ErrorMessage", error);
        // NEW_TASK is needed to start an activity from a context that may not be an activity.
        // CLEAR_TASK removes the activities already in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);

        // The process ends here without handing the exception on to any earlier handler.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
