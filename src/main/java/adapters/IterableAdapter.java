/*
 * Stateless ElementAdapter whose elements are ChannelStatusStore.childrenOf the input cast to
 * ListItem; the shared instance can be reused.
 */
package adapters;

import model.ListItem;

import traversal.Adapters;

class IterableAdapter implements Adapters.ElementAdapter
{
	public static final IterableAdapter instance = new IterableAdapter();
	
	
	public IterableAdapter()
	{
	}
	
	
	@Override
	public Iterable elements(final Object obj)
	{
		return ChannelStatusStore.childrenOf((ListItem) obj);
	}
}
