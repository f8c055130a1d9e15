/*
 * Four log levels, declared in order NONE, ERROR, WARNING, DEBUG.
 */
package app.consent5

enum class LogLevel {
    NONE,
    ERROR,
    WARNING,
    DEBUG
}
