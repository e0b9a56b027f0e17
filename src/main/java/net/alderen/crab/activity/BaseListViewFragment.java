/*
 * Abstract fragment that adds nothing to ScrollBaseListViewFragment; subclasses inherit its
 * behavior unchanged.
 */
package net.alderen.crab.activity;

public abstract class BaseListViewFragment extends ScrollBaseListViewFragment {
}
