/*
 * Generic storage contract: query returns one T matching column criteria, and insert stores one T
 * and returns a row id.
 */
package db.event;

public interface EventDao<T> {

    T query(String[] columns, String[] selectionArgs, String groupBy, String having, String orderBy, String limit);

    Long insert(T event);

}
