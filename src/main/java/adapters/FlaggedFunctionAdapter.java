/*
 * Mapper that casts each input to Container and passes it to ChannelStatusStore.flaggedMapItem
 * with the flag fixed at construction.
 */
package adapters;

import model.Container;

import functions.Mapper;

class FlaggedFunctionAdapter implements Mapper
{
	private final boolean flag;
	
	
	public FlaggedFunctionAdapter(final boolean flag)
	{
		this.flag = flag;
	}
	
	
	@Override
	public Object invoke(final Object obj)
	{
		return ChannelStatusStore.flaggedMapItem(flag, (Container) obj);
	}
	
}
