/*
 * Reflection step behind BeamFragment and BeamAppCompatActivity: it reads the annotation, falls
 * back to Presenter when there is none, and instantiates the chosen class.
 */
package com.gx.dfttsdk.news.core.common.infrastructure.bijection;

/**
 * Builds the presenter named by a class's RequiresPresenter annotation; a class without the
 * annotation gets a plain Presenter.
 */
final class PresenterFactory {

    private PresenterFactory() {
    }

    @SuppressWarnings("unchecked")
    static <P extends Presenter> P create(Class<?> viewClass) {
        // getAnnotation also finds an annotation inherited from a superclass, because
        // RequiresPresenter is marked Inherited.
        RequiresPresenter annotation = viewClass.getAnnotation(RequiresPresenter.class);
        Class<? extends Presenter> presenterClass = annotation == null ? Presenter.class : annotation.value();
        try {
            // Class.newInstance needs an accessible no-argument constructor. An abstract class or
            // a missing constructor ends in the RuntimeException below, which names the class.
            return (P) presenterClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Presenter creation failed: " + presenterClass.getName(), e);
        }
    }
}
