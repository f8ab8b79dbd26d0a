// Stand-in for Google Play services' Task (not served): an already finished task that hands its result to each listener.
package com.google.android.gms.tasks

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

class Task<T> private constructor(private val value: T?, val exception: Exception?) {
    val isComplete get() = true

    val isSuccessful get() = exception == null

    val result: T?
        get() = if (exception == null) value else throw RuntimeException(exception)

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        listener.onComplete(this)
        return this
    }

    companion object {
        fun <T> forResult(value: T): Task<T> = Task(value, null)

        fun <T> forException(e: Exception): Task<T> = Task(null, e)
    }
}
