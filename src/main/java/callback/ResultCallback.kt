package callback

/** The order-creation callback: ConfigOrderCallback with a mode other than 0. */
typealias ResultCallback<T> = app.task.ConfigOrderCallback<T>
