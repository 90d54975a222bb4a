/*
 * Writes preference values to storage away from the calling thread through a small queue.
 * putPreference wraps a Preferences object and its values in a Task and queues it. run is meant to
 * execute on its own thread: it blocks in getTask until work arrives, then runs each Task in
 * order, writing every value by type and flushing once. The queue is guarded by this object's
 * monitor, so adds and takes from different threads see the same list.
 */
package com.draveno.music.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.draveno.music.game.data.Data;

public class GameTask implements Runnable{

    private Array<Task> tasks;

    public GameTask(){
        tasks = new Array<Task>(8);
        Gdx.app.debug("GameTask","create");
    }

    @Override
    public void run() {
        Gdx.app.debug("GameTask","start");

        Task task = null;
        // Loops until getTask returns null, which happens only when the wait is interrupted while
        // the queue is still empty.
        while(true){

            task = getTask();

            if(task == null){
                Gdx.app.debug("GameTask","end");
                return;
            }

            task.execute();
        }

    }

    public void putPreference(Preferences prefer,Array<Data.DataVal> vals){

        this.addTask(new Task(prefer,vals));
    }

    private synchronized Task getTask(){

        // An interrupt leaves the waiting loop through the catch, so the size check below decides
        // between returning a task and returning null.
        try {
            while (tasks.size == 0) {
                wait();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // Oldest task first, so the last value put for a key is the one stored.
        return tasks.size == 0 ? null : tasks.removeIndex(0);
    }

    private synchronized void addTask(Task task){
        tasks.add(task);
        // Wakes one thread waiting in getTask.
        notify();
    }

    public synchronized boolean noTask(){
        return (tasks.size == 0);
    }

    public class Task{

        private Preferences pre;
        private Array<Data.DataVal> vals;

        public Task(Preferences pre, Array<Data.DataVal> vals){
            this.pre =pre;
            this.vals = vals;
        }

        public void execute(){

            for(int i=0;i<vals.size;i++){

                Data.DataVal v = vals.get(i);
                Class<?> type = v.type;
                String key = v.key;
                // Values whose type is not one of the five handled classes are skipped silently.
                // flush runs once after all of them, so each Task is written as one batch.
                if(type == Integer.class){
                    pre.putInteger(key,v.intValue);

                    Gdx.app.debug("GameTask","execute put key="+key+", type="+type+", value="+v.intValue);
                }else if(type == Boolean.class){
                    pre.putBoolean(key,v.boolValue);
                    Gdx.app.debug("GameTask","execute put key="+key+", type="+type+", value="+v.boolValue);
                }else if(type == Long.class){
                    pre.putLong(key,v.longValue);
                    Gdx.app.debug("GameTask","execute put key="+key+", type="+type+", value="+v.longValue);
                }else if(type == Float.class){
                    pre.putFloat(key,v.floatValue);
                    Gdx.app.debug("GameTask","execute put key="+key+", type="+type+", value="+v.floatValue);
                }else if(type == String.class){
                    pre.putString(key,v.stringValue);
                    Gdx.app.debug("GameTask","execute put key="+key+", type="+type+", value="+v.stringValue);
                }

            }

            pre.flush();
        }

    }

}
