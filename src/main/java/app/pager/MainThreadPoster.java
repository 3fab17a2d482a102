/*
 * Tracks runnables meant for the main thread in a doubly linked list behind a sentinel head, so
 * they can be cancelled before they run. post wraps each runnable in a TaskNode and hands back
 * that node's TaskHandle. Running the handle unlinks the node and then runs the runnable. cancel
 * unlinks the first node holding that exact runnable and removes its handle from this poster's
 * handler. Every change to the links happens under one shared reentrant lock.
 */
package app.pager;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MainThreadPoster {

    //这里保存着一条双向链表
    public final TaskNode head;
    public final CallbackHandler handler;

    /**
     * The head and every node made by post hold this same lock, so inserts, scans and unlinks all
     * serialize on it.
     */
    public Lock lock;

    public MainThreadPoster() {
        //头节点与新节点共用同一把锁
        ReentrantLock reentrantLock = new ReentrantLock();
        lock = reentrantLock;
        // Sentinel with a null runnable; cancel starts its scan at head.next, so the sentinel is
        // never matched.
        head = new TaskNode(reentrantLock, null);
        handler = new CallbackHandler();
    }

    /**
     * Links a new task node for the runnable into the list and returns the handle that runs it.
     */
    public final TaskHandle post(Runnable runnable) {
        if (runnable == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        //创建节点
        TaskNode node = new TaskNode(lock, runnable);
        //将新节点添加到双向链表中
        head.lock.lock();
        try {
            // New nodes go right after the sentinel, so the list runs newest first: with head→A,
            // post(B) sets A.prev=B, B.next=A, head.next=B, B.prev=head, giving head→B→A.
            if (head.next != null) {
                head.next.prev = node;
            }

            node.next = head.next;
            head.next = node;
            node.prev = head;

        } finally {
            head.lock.unlock();
        }
        //返回TaskHandle
        return node.handle;
    }

    /**
     * Try to cancel a runnable which is about to be executed on the main thread.
     *
     * @param runnable A runnable to become cancelled
     */

    //取消对应的节点线程
    public final void cancel(Runnable runnable) {
        TaskHandle handle = null;

        //首先会加锁，然后遍历链表，若TaskNode的runnable与传入的runnable相同
        //则会调用unlink使对应的TaskNode从链表中脱离
        head.lock.lock();
        try {
            // unlink takes node.lock, which is this same ReentrantLock, so it can re-acquire the
            // lock while cancel already holds it.
            TaskNode node = head.next;

            while (node != null) {
                // Matches by reference, not equals(). If the same runnable was posted twice, break
                // stops at the newest node, so only that one is unlinked.
                if (node.runnable == runnable) {
                    //将TaskHandle返回
                    handle = node.unlink();
                    break;
                }
                node = node.next;
            }
        } finally {
            head.lock.unlock();
        }
        // handle stays null when no node holds the runnable, for example after its handle already
        // ran and unlinked it, so nothing is removed from the handler.
        if (handle != null) {
            //从Handler中移除对应的TaskHandle
            handler.removeCallbacks(handle);
        }
    }

    //存储待执行的任务
    public static class TaskNode {
        public TaskNode prev;
        public TaskNode next;
        public final Runnable runnable;
        public final TaskHandle handle;
        public Lock lock;

        public TaskNode(Lock lock, Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            // The handle reaches the runnable and this node only through weak references, so a
            // pending handle alone does not keep either of them reachable.
            this.handle =
                    new TaskHandle(
                            new WeakReference<Runnable>(runnable), new WeakReference<>(this));
        }

        /**
         * Joins the neighbours to each other, then clears the node's own links. A second call
         * finds both links null and changes nothing, so repeated runs or cancels leave the list
         * intact.
         */
        public TaskHandle unlink() {
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = next;
                }
                if (next != null) {
                    next.prev = prev;
                }
                next = null;
                prev = null;
            } finally {
                lock.unlock();
            }
            return handle;
        }
    }

    //待执行的任务handle
    public static class TaskHandle implements Runnable {
        public final WeakReference<Runnable> runnableRef;
        public final WeakReference<TaskNode> nodeRef;

        public TaskHandle(
                WeakReference<Runnable> runnableRef, WeakReference<TaskNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            // Either referent may already be cleared by garbage collection; each missing part is
            // skipped.
            Runnable r = runnableRef.get();
            TaskNode node = nodeRef.get();

            //对TaskNode调用unlink()使TaskNode脱离双向链表
            if (node != null) {
                // Unlinking before running means a later cancel no longer finds this node and does
                // not touch the handler.
                node.unlink();
            }
            //执行runnable
            if (r != null) {
                r.run();
            }
        }
    }

    public static class CallbackHandler extends Handler {

        public final WeakReference<Callback> callbackRef;

        public CallbackHandler() {
            callbackRef = null;
        }

        @Override
        public void handleMessage(Message message) {
            // A message is forwarded only when a callback reference exists and its target is still
            // alive; otherwise it is dropped.
            if (callbackRef == null) {
                return;
            }
            Callback callback = callbackRef.get();
            if (callback == null) {
                return;
            }
            callback.handleMessage(message);
        }
    }
}
