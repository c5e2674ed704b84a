/*
 * Keeps one process-wide instance that holds industry lists keyed by a parent id string;
 * putIndustries stores or replaces the list for an id, and getIndustries returns null for an id
 * never stored.
 */
package com.selrivo.youpu.reg;

import com.selrivo.youpu.reg.entity.IndustryEntity;

import java.util.HashMap;
import java.util.List;

/**
 * 按父级 id 缓存行业列表的单例
 */
public class IndustryCache {
    private volatile static IndustryCache instance;
    private HashMap<String, List<IndustryEntity>> industries = new HashMap<>();

    private IndustryCache()
    {

    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock lets only one thread construct it.
     */
    public static IndustryCache getInstance() {
        if ( instance == null ) {
            synchronized(IndustryCache.class) {
                if ( instance == null ) {
                    instance = new IndustryCache();
                }
            }
        }

        return instance;
    }

    public void putIndustries(String pId, List<IndustryEntity> industries)
    {
        this.industries.put(pId, industries);
    }


    public List<IndustryEntity> getIndustries(String pId)
    {
        return this.industries.get(pId);
    }


}
