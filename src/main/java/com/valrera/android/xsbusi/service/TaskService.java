package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.database.DataCenter;

/**
 * Counts the steps towards the task reward; the target comes from the init config.
 */
public class TaskService {
    private static final String KEY_TASK_NUM = "task_num";

    public void checkTaskNum() {
        DataCenter.putInt(KEY_TASK_NUM, DataCenter.getInt(KEY_TASK_NUM, 0) + 1);
    }

    public boolean hasTaskReward() {
        return DataCenter.getInt(KEY_TASK_NUM, 0) >= ServiceManager.getService(InitConfigService.class).getTaskNum();
    }

    public void getTaskRewardOver() {
        DataCenter.putInt(KEY_TASK_NUM, 0);
    }
}
