/*
 * ViewModel that holds one fixed placeholder string, set once in the constructor, and hands it out
 * as read-only LiveData for a screen to observe.
 */
package ru.ralvaren.ceilings1c.ui.dashboard;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class DashboardViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public DashboardViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is dashboard fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
