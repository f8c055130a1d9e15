/*
 * ElementAdapter that returns ChannelStatusStore.flaggedChildrenOf for a Container input, using
 * the flag set at construction; any other input fails the cast.
 */
package adapters;

import model.Container;

import traversal.Adapters;

class FlaggedIterableAdapter implements Adapters.ElementAdapter
{
	private final boolean flag;
	public FlaggedIterableAdapter(final boolean flag)
	{
		this.flag = flag;
	}
	@Override
	public Iterable elements(final Object obj)
	{
		return ChannelStatusStore.flaggedChildrenOf(flag, (Container) obj);
	}
}
