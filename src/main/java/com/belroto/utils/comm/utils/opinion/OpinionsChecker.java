/*
 * Keeps a process-wide registry of IOpinion checks, keyed by each check's simple class name, so at
 * most one check per class name is held. Callers add or remove checks through the chained methods,
 * then call checkOpinions to get the first check that refuses to pass.
 */
package com.belroto.utils.comm.utils.opinion;

import java.util.HashMap;
import java.util.Map;

public class OpinionsChecker {

    /**
     * Keyed by getSimpleName, so a second check whose class has the same simple name is ignored by
     * addOpinions rather than replacing the first.
     */
    private Map<String, IOpinion> mOpinions;
    private static OpinionsChecker instance = null;

    private OpinionsChecker() {
        mOpinions = new HashMap<String, IOpinion>();
    }

    public static OpinionsChecker getInstance() {
        if (instance == null) {
            synchronized (OpinionsChecker.class) {
                if (instance == null) {
                    instance = new OpinionsChecker();
                }
            }
        }
        return instance;
    }

    /**
     * 添加IOpinion实例
     */
    public OpinionsChecker addOpinions(IOpinion opinion) {
        if (opinion != null) {
            String name = opinion.getClass().getSimpleName();
            if (!mOpinions.containsKey(name)) {
                mOpinions.put(name, opinion);
            }
        }
        return this;
    }

    /**
     * 验证IOpinion实例的顺序由hash实现原理决定
     */
    public IOpinion checkOpinions() {
        IOpinion opinion;
        for (String key : mOpinions.keySet()) {
            opinion = mOpinions.get(key);
            // A null result means every registered check passed, which includes the case where
            // none are registered.
            if (!opinion.canPassOpinion()) {
                return opinion;
            }
        }
        return null;
    }

    /**
     * 清楚已经添加的IOpinion实例
     */
    public OpinionsChecker clearOpinions() {
        mOpinions.clear();
        return this;
    }

    /**
     * 移除指定的IOpinion实例
     */
    public OpinionsChecker removeOpinions(IOpinion opinion) {
        if (opinion != null) {
            String name = opinion.getClass().getSimpleName();
            if (mOpinions.containsKey(name)) {
                mOpinions.remove(name);
            }
        }
        return this;
    }
}
