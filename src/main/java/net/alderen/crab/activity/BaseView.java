package net.alderen.crab.activity;

/**
 * Base interface for views to reference presenter object.
 */
public interface BaseView<T>  {
    /**
     * Links a view to its presenter; T is the presenter type.
     */
    void setPresenter(T presenter);
}
