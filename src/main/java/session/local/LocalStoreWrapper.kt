/*
 * Implements LocalStore by forwarding each call to a BooleanFlagStore, one flag operation per
 * method.
 */
package session.local

import app.data.BooleanFlagStore

class LocalStoreWrapper(private val localDatasource: BooleanFlagStore) : LocalStore {
    override fun isStored(): Boolean = localDatasource.isFlagSet
    override fun markStored() { localDatasource.setFlag() }
    override fun reset() { localDatasource.reset() }
}
