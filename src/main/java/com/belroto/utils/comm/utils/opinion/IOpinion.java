/*
 * A single yes-or-no check, where true means it passes.
 */
package com.belroto.utils.comm.utils.opinion;

/**
 * One check that OpinionsChecker runs.
 */
public interface IOpinion {

    boolean canPassOpinion();
}
