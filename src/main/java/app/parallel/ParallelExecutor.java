/*
 * Runs an ItemExecutor over every item of a list on freshly started threads and blocks until all
 * of them finish. The list is split into contiguous ranges, one per thread. The thread count comes
 * from threadsMode or, for FIXED_THREADS, from threadsCount. Each item is passed with its index
 * and the shared data object, and a failure goes to onError instead of ending the range.
 * Constructors reject a null or empty list, and executor must be set before executeAll runs.
 */
package app.parallel;

import java.util.List;
import com.valrerix.engine.Engines.Utils.AtomicCounter;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public class ParallelExecutor {

	public enum ThreadsMode {
		FIXED_THREADS, HALF_THREADS, MAX_THREADS, MAX_LESS_ONE, MAX_LESS_TWO;
	}

	/**
	 * execute gets the item, its list index and data; onError gets either the Exception or the
	 * Error, with the other argument null.
	 */
	public interface ItemExecutor {
		void execute(Object obj, int index, Object data);
		void onError(Exception err, Error err2, int index, Object data);
	}

	/**
	 * Read only in FIXED_THREADS mode.
	 */
	public int threadsCount = 2;
	public ThreadsMode threadsMode = ThreadsMode.MAX_THREADS;
	public int priority = Thread.NORM_PRIORITY;
	public ItemExecutor executor;
	public List list;
	public Object data = null;

	public ParallelExecutor(List list) {
		if (list == null) {
			throw new NullPointerException("List can't be null");
		}
		if (list.isEmpty()) {
			throw new IllegalArgumentException("List can't be empty");
		}
		this.list = list;
	}

	public ParallelExecutor(List list, ThreadsMode sequence, ItemExecutor ie) {
		if (list == null) {
			throw new NullPointerException("List can't be null");
		}
		if (list.isEmpty()) {
			throw new IllegalArgumentException("List can't be empty");
		}
		this.list = list;
		this.threadsMode = sequence;
		this.executor = ie;
	}

	public ParallelExecutor(List list, ThreadsMode sequence, int threadsCount, ItemExecutor ie) {
		if (list == null) {
			throw new NullPointerException("List can't be null");
		}
		if (list.isEmpty()) {
			throw new IllegalArgumentException("List can't be empty");
		}
		this.list = list;
		this.threadsMode = sequence;
		this.threadsCount = threadsCount;
		this.executor = ie;
		if (threadsCount <= 0) {
			throw new IllegalArgumentException("threadsCount can't be <= 0");
		}
	}

	public void setExecutor(ItemExecutor ie) {
		this.executor = ie;
	}

	public void setThreadsCount(int count) {
		this.threadsCount = count;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setThreadsMode(ThreadsMode threadsSequence) {
		this.threadsMode = threadsSequence;
	}

	public ParallelExecutor(Object param, List list, ThreadsMode sequence, ItemExecutor ie) {
		if (list == null) {
			throw new NullPointerException("List can't be null");
		}
		if (list.isEmpty()) {
			throw new IllegalArgumentException("List can't be empty");
		}
		this.data = param;
		this.list = list;
		this.threadsMode = sequence;
		this.executor = ie;
	}

	public ParallelExecutor(Object param, List list, ThreadsMode sequence, int threadsCount, ItemExecutor ie) {
		if (list == null) {
			throw new NullPointerException("List can't be null");
		}
		if (list.isEmpty()) {
			throw new IllegalArgumentException("List can't be empty");
		}
		this.data = param;
		this.list = list;
		this.threadsMode = sequence;
		this.threadsCount = threadsCount;
		this.executor = ie;
		if (threadsCount <= 0) {
			throw new IllegalArgumentException("threadsCount can't be <= 0");
		}
	}

	public void update(List list, ThreadsMode sequence, ItemExecutor ie) {
		if (list == null) {
			throw new NullPointerException("List can't be null");
		}
		if (list.isEmpty()) {
			throw new IllegalArgumentException("List can't be empty");
		}
		this.list = list;
		this.threadsMode = sequence;
		this.executor = ie;
	}

	public void executeAll() {
		int threadsCount;

		// With 8 processors: HALF_THREADS gives 4, MAX_LESS_ONE 7 and MAX_LESS_TWO 6; the reduced
		// modes are floored at 1.
		switch (threadsMode) {
			case HALF_THREADS :
				threadsCount = Runtime.getRuntime().availableProcessors() / 2;
				threadsCount = Mathf.max(1, threadsCount);
				break;
			case MAX_THREADS :
				threadsCount = Runtime.getRuntime().availableProcessors();
				break;
			case MAX_LESS_ONE :
				threadsCount = Runtime.getRuntime().availableProcessors() - 1;
				threadsCount = Mathf.max(1, threadsCount);
				break;
			case MAX_LESS_TWO :
				threadsCount = Runtime.getRuntime().availableProcessors() - 2;
				threadsCount = Mathf.max(1, threadsCount);
				break;
			case FIXED_THREADS :
				threadsCount = this.threadsCount;
				break;
			default :
				throw new IllegalArgumentException("Invalid threadsSequence, use ListStream.HALF_THREADS, ListStream.MAX_THREADS or ListStream.FIXED_THREADS");
		}

		// The range length rounds up, so the last threads may get short or empty ranges: 10 items
		// on 4 threads gives chunk 3 and starts 0, 3, 6 and 9, the last thread handling only index
		// 9.
		final int chunk = (int) Math.ceil((float) list.size() / threadsCount);
		final AtomicCounter counter = new AtomicCounter();
		for (int a = 0; a < threadsCount; a++) {
			final int start = chunk * a;
			Runnable task = new Runnable() {

				@Override
				public void run() {
					try {
						for (int a = 0; a < chunk; a++) {
							int pointer = start + a;
							// Checks the live list size at each step, so a thread whose start lies
							// past the end exits at once.
							if (list.size() > pointer) {
								// Catching Exception and Error for each item keeps one failure
								// from skipping the rest of the range.
								try {
									Object v = list.get(pointer);
									executor.execute(v, pointer, data);
								} catch (Exception err) {
									executor.onError(err, null, pointer, data);
								} catch (Error err) {
									executor.onError(null, err, pointer, data);
								}
							} else {
								break;
							}
						}
						counter.increment();
					} catch (Exception | Error e) {
						e.printStackTrace();
						counter.increment();
					}
				}

			};
			// Threads are never joined; completion is tracked only through the counter.
			Thread thread = new Thread(task);
			thread.setPriority(priority);
			thread.start();
		}
		// wait until every worker has reported completion
		while (counter.value() < threadsCount) {
			// Polls with a tiny sleep and ignores interrupts, so an interrupt cannot end the wait.
			try {
				Thread.sleep(0, 100);
			} catch (InterruptedException e) {
			}
		}
	}

}
