/*
 * Stateless Mapper that casts its input to Entry and returns ChannelStatusStore.mapItem of it; the
 * shared instance can be reused.
 */
package adapters;

import model.Entry;

import functions.Mapper;

class FunctionAdapter implements Mapper
{
	
	public static final FunctionAdapter instance = new FunctionAdapter();
	
	
	public FunctionAdapter()
	{
	}
	
	
	@Override
	public Object invoke(final Object obj)
	{
		return ChannelStatusStore.mapItem((Entry) obj);
	}
	
}
