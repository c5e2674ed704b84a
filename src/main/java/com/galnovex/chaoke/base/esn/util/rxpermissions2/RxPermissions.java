package com.galnovex.chaoke.base.esn.util.rxpermissions2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

/**
 * 以 RxJava2 的方式申请运行时权限
 */
public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final FragmentManager fragmentManager;

    public RxPermissions(FragmentActivity activity) {
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    private RxPermissionsFragment getFragment() {
        RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /**
     * 全部授予时发出 true，否则 false
     */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().map(new Function<List<Permission>, Boolean>() {
            @Override
            public Boolean apply(List<Permission> results) {
                for (Permission p : results) {
                    if (!p.granted) {
                        return false;
                    }
                }
                return true;
            }
        }).toObservable();
    }

    /**
     * 每项权限发出一个结果
     */
    public Observable<Permission> requestEach(final String... permissions) {
        RxPermissionsFragment fragment = getFragment();
        List<Observable<Permission>> list = new ArrayList<>();
        List<String> toRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (fragment.isGranted(permission)) {
                list.add(Observable.just(new Permission(permission, true)));
                continue;
            }
            PublishSubject<Permission> subject = fragment.getSubject(permission);
            if (subject == null) {
                subject = PublishSubject.create();
                fragment.setSubject(permission, subject);
                toRequest.add(permission);
            }
            list.add(subject);
        }
        if (!toRequest.isEmpty()) {
            fragment.requestPermissions(toRequest.toArray(new String[0]));
        }
        return Observable.concat(list);
    }

    public boolean isGranted(String permission) {
        return getFragment().isGranted(permission);
    }
}
