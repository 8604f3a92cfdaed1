// Stand-in for the sign-in plug-in's task listener: a finished task's result or error goes to the reply.
package auth;

import cameracore.ExceptionMapper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class TaskCompletionListener implements OnCompleteListener<Object> {
    private final TaskReply result;

    public TaskCompletionListener(TaskReply result, int kind) {
        this.result = result;
    }

    @Override
    public void onComplete(Task<Object> task) {
        if (task.isSuccessful()) result.success(task.getResult());
        else result.error(ExceptionMapper.toFlutterError(task.getException()));
    }
}
