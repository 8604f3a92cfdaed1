// Stand-in for the Facebook SDK's model manager: task handlers record the model files handed to them.
package com.facebook.appevents.ml

import java.io.File

object ModelManager {
    class TaskHandler {
        val files = ArrayList<File>()

        companion object {
            fun b(handlers: List<TaskHandler>, file: File) {
                for (handler in handlers) handler.files.add(file)
            }
        }
    }
}
