/*
 * Holds a list of TaskData by reference, without copying, and stays null until setTaskData is
 * called.
 */
package com.pridelio.fastpayapps;

import java.util.ArrayList;

public class TaskDataList {
    private ArrayList<TaskData> taskData;

    public ArrayList<TaskData> getTaskData()
    {
        return taskData;
    }

    public void setTaskData(ArrayList<TaskData> taskData)
    {
        this.taskData = taskData;
    }
}
