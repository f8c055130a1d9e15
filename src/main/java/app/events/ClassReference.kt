/*
 * Holds one Java Class object, exposed read-only as clazz.
 */
package app.events

class ClassReference(val clazz: Class<*>)
