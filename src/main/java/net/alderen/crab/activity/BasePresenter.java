package net.alderen.crab.activity;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface BasePresenter {

    /**
     * Single entry point; each implementation decides what starting means.
     */
    void start();
}
