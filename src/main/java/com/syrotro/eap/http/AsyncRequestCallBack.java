/*
 * Routes the xUtils request result to the subclass hooks onAsyncSuccess and onAsyncFailure,
 * running them on a shared background pool instead of the delivering thread. The overrides are
 * final, so subclasses cannot skip the pool.
 */
package com.syrotro.eap.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class AsyncRequestCallBack<T> extends RequestCallBack<T>
{
	/**
	 * Ten fixed threads with an unbounded queue, shared by every subclass instance; extra
	 * callbacks wait in the queue.
	 */
	private static ExecutorService threadPool = new ThreadPoolExecutor(10, 10, 60, TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>());

	@Override
	public final void onFailure(final HttpException e, final String msg)
	{
		threadPool.execute(new Runnable()
		{
			
			@Override
			public void run()
			{
				onAsyncFailure(e,msg);
			}
		});
	}
	
	public abstract void onAsyncFailure(final HttpException e, final String msg);

	@Override
	public final void onSuccess(final ResponseInfo<T> response)
	{
		threadPool.execute(new Runnable()
		{
			
			@Override
			public void run()
			{
				onAsyncSuccess(response);
			}
		});
	}
	
	public abstract void onAsyncSuccess(final ResponseInfo<T> response);
}
