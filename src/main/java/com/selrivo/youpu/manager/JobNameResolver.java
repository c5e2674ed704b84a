/*
 * Fills in a job's group name or range name from the contact record found for the job's muid and
 * qz_id. Each resolve method runs the contact query on the shared thread pool, then posts back to
 * the main handler. There it writes fields of the passed job and calls the callback, so the job
 * changes and the callback runs on the main thread. When no contact is found, or the department
 * name is empty or the literal text "null", the job's qz short name is used instead.
 */
package com.selrivo.youpu.manager;

import android.text.TextUtils;

import com.selrivo.youpu.YouPuApplication;
import com.galnovex.chaoke.base.esn.data.ContactsMember;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.CommonResultCallback;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.vo.BaseJob;

import java.util.List;

/**
 * @description：为作业解析名称字段
 */
public class JobNameResolver {

    private static volatile JobNameResolver instance;

    private JobNameResolver() {
    }

    /**
     * Lazy singleton built with a double-checked lock on a class monitor.
     */
    public static JobNameResolver getInstance() {
        if (instance == null)
            synchronized (LoginSPManager.class) {
                if (instance == null) {
                    instance = new JobNameResolver();
                }
            }
        return instance;
    }


    /**
     * Returns at once, with no callback, when the job is null or already has a positive gid.
     */
    public void resolveGroupName(final BaseJob job, final CommonResultCallback callback) {
        if (job == null || job.getGid() > 0) {
            return;
        }
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // qz_id is parsed as an int, and text that does not parse becomes 0. Only the
                // first contact returned is used below.
                List<ContactsMember> contacts = ContactsInjectManager.getInstance().queryById(String.valueOf(job.getMuid()), StringUtil.parseInt(job.getQz_id(), 0));
                YouPuApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (contacts == null || contacts.size() == 0) {
                            job.setGname(job.getQzShortName());
                        } else {
                            ContactsMember member = contacts.get(0);
                            // The department name is copied only when that contact's member id
                            // matches the job's muid. Otherwise the job keeps whatever department
                            // name it already had.
                            if (member.getMemberId().equals(String.valueOf(job.getMuid()))) {
                                job.setDeptname(member.getDeptName());
                            }
                            if (job.getGid() <= 0) {
                                if (TextUtils.isEmpty(job.getDeptname()) || "null".equals(job.getDeptname())) {
                                    job.setGname(job.getQzShortName());
                                } else {
                                    job.setGname(job.getDeptname());
                                }
                            }
                        }
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });

            }
        });
    }

    /**
     * Unlike resolveGroupName, this runs for any non-null job. When contacts exist but the job's
     * gid is positive, the range name is left unchanged, although the department name may still be
     * updated and the callback still fires.
     */
    public void resolveRangeName(final BaseJob job, final CommonResultCallback callback) {
        if (job == null) {
            return;
        }
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<ContactsMember> contacts = ContactsInjectManager.getInstance().queryById(String.valueOf(job.getMuid()), StringUtil.parseInt(job.getQz_id(), 0));
                YouPuApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (contacts == null || contacts.size() == 0) {
                            job.setRangeName(job.getQzShortName());
                        } else {
                            ContactsMember member = contacts.get(0);
                            if (member.getMemberId().equals(String.valueOf(job.getMuid()))) {
                                job.setDeptname(member.getDeptName());
                            }
                            if (job.getGid() <= 0) {
                                if (TextUtils.isEmpty(job.getDeptname()) || "null".equals(job.getDeptname())) {
                                    job.setRangeName(job.getQzShortName());
                                } else {
                                    job.setRangeName(job.getDeptname());
                                }
                            }
                        }
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });

            }
        });
    }
}
