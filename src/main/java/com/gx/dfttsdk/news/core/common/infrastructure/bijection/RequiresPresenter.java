/*
 * Runtime retention lets PresenterFactory read it by reflection; Inherited makes a subclass
 * without its own annotation use its superclass's presenter.
 */
package com.gx.dfttsdk.news.core.common.infrastructure.bijection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the presenter class a BeamFragment or BeamAppCompatActivity creates for itself.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequiresPresenter {
    Class<? extends Presenter> value();
}
