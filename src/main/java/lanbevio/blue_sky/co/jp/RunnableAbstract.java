/*
 * Runs a subclass's connect on a worker thread and lets other threads block in finishWait until it
 * ends, whether it succeeds or fails, using a flag guarded by lock.
 */
package lanbevio.blue_sky.co.jp;

/**
 * Runnableインターフェースの抽象クラスです。
 */
abstract public class RunnableAbstract implements Runnable {
	private boolean flag;
	private Object lock = new Object();
	
	@Override
	public void run() {
		synchronized(lock){
			try{
				connect();
			}catch (Exception e){
				return;
			}finally{
				flag = true;
        		lock.notifyAll();
			}
		}
	}
	
	public void finishWait(){
		synchronized(lock){
    		while(!flag){
    			try {
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    		}
    	}
	}
	
	abstract protected void connect();
}
