package com.selrivo.youpu.library.listener;

import com.selrivo.youpu.library.fragment.LibraryListFragment;
import com.galnovex.chaoke.base.esn.data.FileModel;

import java.util.List;

/**
 * 文档库列表与承载它的页面之间的约定：显示方式、多选、权限、进入子目录
 */
public interface FileListListener {

    /** 当前所在的 Fragment */
    void getCurrentFragment(LibraryListFragment fragment);

    int getFromType();

    String getCurrentType();

    /** 显示方式：列表、选择、保存 ... */
    int getShowType();

    /** 当前目录的权限 */
    void getPowers(String powers);

    List<FileModel> getSelectedModels();

    void selectChange(FileModel fileModel, int position);

    void allChooseUpdate();

    void stopMultiChoose();

    void startSearch();

    void deleteOrRename(FileModel fileModel, int position);

    void showLibraryListFragment(int firstType, int secondType, int thirdType, String name, boolean addHistory);
}
