/*
 * Runs registered animations on one background thread, calling update on each roughly every 400
 * ms. getInstance creates the singleton lazily, start launches the thread, and addAnimation both
 * registers an animation and wakes the thread. When the list is empty or pause is called, the
 * thread waits on locker until resume or stop notifies it. stop ends the loop, force-finishes
 * whatever animations are left and joins the thread.
 */
package pl.renrevio.thousand.GUI;

import java.util.Vector;

import pl.renrevio.thousand.utils.GLogger;

public class UIAnimator implements Runnable{
	public static interface IUIAnimation{
		public boolean isFinished();
		public void finished();
		public void update();
		public void forceFinish();
	}
	public static UIAnimator getInstance(){
		if(ref == null) ref = new UIAnimator();
		return ref;
	}
	
	public void start(){
		if(thread == null) {
			// Set before the thread starts, so a stop right after this start is not undone by run.
			isRunning = true;
			isThreadRunning = true;
			thread = new Thread(this);
			thread.start();
		}
	}
	
	public void stop(){
		// Skipped on the animator thread itself, because joining its own thread would never
		// return.
		if(thread != null  &&  thread != Thread.currentThread()){
			isThreadRunning = false;
			synchronized(locker){
				locker.notify();
			}
			try {
				thread.join();
			} catch (InterruptedException e) {
				
			}
			finally{
				thread = null;
				isRunning = false;
			}
		}
	}
	
	public void pause(){
		// Only clears the flag; the thread reaches its wait on its next pass, after the current
		// update and sleep.
		if(thread != null) isRunning = false;
	}
	
	public void resume(){
		if(thread != null && thread != Thread.currentThread()){
			isRunning = true;
			synchronized(locker){
				locker.notify();
			}
		}
	}
	
	public void addAnimation(IUIAnimation anim){
		synchronized(animations){
			// An animation already in the list is not added twice and does not trigger a resume.
			if(!animations.contains(anim)){
				animations.addElement(anim);
				resume();
			}
		}
	}
	
	public void removeAnimation(IUIAnimation anim){
		synchronized(animations){
			animations.removeElement(anim);
		}
	}
	
	/**
	 * Finished animations are removed one per scan, and each scan restarts from index 0 because a
	 * removal shifts later elements. finished is called on each before the remaining animations
	 * get update, all under the animations lock.
	 */
	private void updateAnimations(){
		boolean found = true;
		synchronized(animations){
			while(found){
				found = false;
				for(int i = 0; i < animations.size(); i++){
					IUIAnimation anim = (IUIAnimation) animations.elementAt(i);
					if(anim.isFinished()){
						animations.removeElement(anim);
						anim.finished();
						found = true;
						break;
					}
				}
			}
			for(int i = 0; i < animations.size(); i++){
				IUIAnimation anim = (IUIAnimation) animations.elementAt(i);
				anim.update();
			}
		}
	}
	
	@Override
	public void run() {
		GLogger.debug("Animator started");
		while(isThreadRunning){
			synchronized(animations){
				// An empty list puts the thread to sleep until addAnimation resumes it.
				if(animations.isEmpty()) isRunning = false;
			}
			if(!isRunning){
				GLogger.debug("Animator paused");
				synchronized(locker){
					try {
						// A resume or stop that came before this wait has set its flag, so it is not
						// lost.
						if(!isRunning && isThreadRunning) locker.wait();
					} catch (InterruptedException e) {
					}
				}
				GLogger.debug("Animator resumed");
				continue;
			}
			updateAnimations();
			try {
				Thread.sleep(UPTATE_INTERVAL);
			} catch (InterruptedException e) {
			}
		}
		// Animations still present when the thread stops get forceFinish instead of finished; then
		// the list is emptied.
		synchronized(animations){
			for(int i = 0; i < animations.size(); i++){
				IUIAnimation anim = (IUIAnimation) animations.elementAt(i);
				anim.forceFinish();
			}
			animations.removeAllElements();
		}
		GLogger.debug("Animator stopped");
	}
	
	private UIAnimator(){
		locker = new Object();
		animations = new Vector();
	}
	
	private volatile boolean isRunning;
	private volatile boolean isThreadRunning;
	private Thread thread;
	private Object locker;
	private Vector animations;
	private static UIAnimator ref;
	private static final int UPTATE_INTERVAL = 400;	
}
