/*
 * Runs submitted tasks off the caller's thread through one process-wide fixed thread pool, which
 * callers reach through getInstance.
 */
package com.app.rrzclient.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
	
	private static final BackgroundExecutor instance = new BackgroundExecutor();
	private ExecutorService executor;
	
	private BackgroundExecutor(){
		int num = Runtime.getRuntime().availableProcessors();
		// The pool holds four threads per available processor, so an eight-core device gets 32
		// threads.
		executor = Executors.newFixedThreadPool(num * 4);
	}
	
	public static BackgroundExecutor getInstance(){
		return instance;
	}
	
	public void execute(Runnable runnable){
		executor.execute(runnable);
	}
	
	
}
