/*
 * Base for library screens that drill into folders identified by a first, second and third type.
 * The current position is kept in public fields, and the title and third type of each entered
 * level are recorded in nameList and thirdTypeList. Each level is shown as a new
 * LibraryListFragment pushed on the fragment back stack. updateTitle and setNavBar set up the nav
 * bar from the current types and mShowType, and the FileListListener methods expose this state to
 * the list fragments. init registers with EventBus and onDestroy unregisters, so subclasses
 * overriding either need to call super.
 */
package com.selrivo.youpu.library.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.library.R;
import com.selrivo.youpu.library.fragment.LibraryListFragment;
import com.selrivo.youpu.library.listener.FileListListener;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.Consts;
import com.galnovex.chaoke.base.esn.data.FileModel;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.LibraryOrgList;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class LibraryBaseActivity extends MFragmentActivity2 implements FileListListener {

    /**
     * Request and result codes shared by the library screens.
     */
    public static final int REQUEST_CODE_CREATE_DIR = 1;

    public static final int REQUEST_CODE_RENAME = 2;

    public static final int REQUEST_CODE_MULTI_SELECT = 3;

    public static final int REQUEST_CODE_MULTI_STORE = 4;

    public static final int REQUEST_CODE_SEARCH = 5;

    public static final int RESULT_CODE_FILE = 6;


    public LibraryListFragment libraryListFragment;

    public NavBar mNavBar;

    /**
     * 当前状态
     */
    public int mFirstType = 1;

    public int mSecondType;

    public int mThirdType;

    /**
     * Display mode; setNavBar and updateTitle compare it with TYPE_SHOW_LIST and with the raw
     * values 1, 2 and 3.
     */
    public int mShowType = Consts.Library.TYPE_SHOW_LIST;

    public int mFromType;

    protected LibraryOrgList.LibraryOrg currentLibraryOrg;

    /**
     * Breadcrumb per entered level: nameList gets only non-empty titles while thirdTypeList gets
     * an entry for every level, so the two lists can differ in length.
     */
    public ArrayList<String> nameList = new ArrayList<>();

    public ArrayList<Integer> thirdTypeList = new ArrayList<>();

    public ArrayList<String> powerList = new ArrayList<String>();

    public ArrayList<FileModel> mSelectModels = new ArrayList<>();

    public int curPosition;

    @Override
    protected void init(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // mFirstType defaults to DOC_TYPE_COMPANY and mSecondType to 0 when the intent lacks these
        // extras.
        mFirstType = getIntent().getIntExtra("first_type", Consts.Library.DOC_TYPE_COMPANY);
        mSecondType = getIntent().getIntExtra("second_type", 0);
    }

    public void initNavBar() {
        mNavBar = (NavBar) findViewById(R.id.nav_bar);
    }

    /**
     * updateTitle runs before the new fragment is created, so its updateTypes call reaches the
     * previous fragment, if any. That fragment is hidden rather than removed, and the transaction
     * goes on the back stack, so popping it shows the previous fragment again.
     */
    public void showLibraryFragment(int firstType, int secondType, int thirdType, String title, boolean isToFrag) {
        mNavBar.hideTitleIndicator();
        updateTitle(firstType, secondType, thirdType, title);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (libraryListFragment != null) {
            ft.hide(libraryListFragment);
        }
        libraryListFragment = new LibraryListFragment();
        ft.add(android.R.id.tabcontent, libraryListFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * 清除回退栈,重新退到当前栈
     */
    public void clearData() {
        // The count is read once because popBackStack only queues a pop; calling it once per entry
        // empties the whole stack.
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            for (int i = 0; i < backStackEntryCount; i++) {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * At the top level (mSecondType 0) in list mode, first types 2 and 4 get no right button and
     * all others get the more icon. Show type 3 adds select-all and cancel, and show types 1 and 2
     * disable the left side. Below the top level, list mode shows the more icon and every other
     * mode shows back plus cancel.
     */
    public void setNavBar() {

        if (mSecondType == 0) {
            if (mShowType == Consts.Library.TYPE_SHOW_LIST) {
                if (mFirstType != 2 && mFirstType != 4) {
                    mNavBar.setRightMode(NavBar.RightMode.TEXTBUTTON);
                    mNavBar.setRightDrawable(R.drawable.cloud_disk_more);
                } else {
                    mNavBar.setRightMode(NavBar.RightMode.DISABLED);
                }
            } else if (mShowType == 3) {
                mNavBar.setLeftText(getString(R.string.select_all));
                mNavBar.setRightText(getString(R.string.cancel));
            } else if (mShowType == 2 || mShowType == 1) {
                mNavBar.setLeftMode(NavBar.LeftMode.DISABLED);
                mNavBar.setRightText(getString(R.string.cancel));
            }
        } else {
            if (mShowType == Consts.Library.TYPE_SHOW_LIST) {
                mNavBar.setRightMode(NavBar.RightMode.TEXTBUTTON);
                mNavBar.setRightDrawable(R.drawable.cloud_disk_more);
            } else {
                mNavBar.setLeftMode(NavBar.LeftMode.BUTTON);
                mNavBar.setLeftDrawable(R.drawable.nav_back);
                mNavBar.setRightMode(NavBar.RightMode.TEXT);
                mNavBar.setRightText(getString(R.string.cancel));
            }
        }
    }

    /**
     * Sets the current types and pushes the level's breadcrumb; e.g. entering (1, 5, 7, "Docs")
     * appends 7 to thirdTypeList and "Docs" to nameList before the nav bar is refreshed.
     */
    public void updateTitle(int firstType, int secondType, int thirdType, String title) {
        mFirstType = firstType;
        mSecondType = secondType;
        mThirdType = thirdType;
        thirdTypeList.add(mThirdType);
        if (!TextUtils.isEmpty(title)) {
            nameList.add(title);
            mNavBar.setTitle(title);
        }
        updateTitle();
    }

    public void updateTitle() {
        if (libraryListFragment != null) {
            libraryListFragment.updateTypes();
        }
        // In list mode, unless mFromType is 2, the right button is hidden on the same top levels
        // where setNavBar disables it. Otherwise, in show type 1, the title indicator is shown and
        // clickable only at the root, where the second and third types are both 0.
        if (mShowType == Consts.Library.TYPE_SHOW_LIST && mFromType != 2) {
            if (mSecondType == 0 && (mFirstType == 2 || mFirstType == 4)) {
                mNavBar.getRightBt().setVisibility(View.GONE);
            } else {
                mNavBar.getRightBt().setVisibility(View.VISIBLE);
            }
        } else {
            if (mSecondType == 0 && mThirdType == 0) {
                if (mShowType == 1) {
                    mNavBar.showTitleIndicator();
                    mNavBar.getTitleView().setClickable(true);
                }
            } else {
                if (mShowType == 1) {
                    mNavBar.hideTitleIndicator();
                    mNavBar.getTitleView().setClickable(false);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public List<FileModel> getSelectedModels() {
        return mSelectModels;
    }

    /**
     * The multi-choose, power, select-all, delete/rename and search callbacks are no-ops here.
     */
    @Override
    public void stopMultiChoose() {

    }

    @Override
    public void getPowers(String power) {

    }

    /**
     * Joins the three types with commas, e.g. 1, 0, 0 gives "1,0,0".
     */
    @Override
    public String getCurrentType() {
        return mFirstType + "," + mSecondType + "," + mThirdType;
    }

    @Override
    public int getShowType() {
        return mShowType;
    }

    @Override
    public void showLibraryListFragment(int firstType, int secondType, int thirdType, String name, boolean isProcess) {
        showLibraryFragment(firstType, secondType, thirdType, name, isProcess);
    }

    /**
     * Lets a list fragment register itself as the current one, replacing the reference that
     * showLibraryFragment set.
     */
    @Override
    public void getCurrentFragment(LibraryListFragment libraryFragment) {
        libraryListFragment = libraryFragment;
    }

    @Override
    public void allChooseUpdate() {

    }

    @Override
    public void deleteOrRename(FileModel fileModel, int type) {

    }

    @Override
    public int getFromType() {
        return mFromType;
    }

    @Override
    public void startSearch() {

    }

}
