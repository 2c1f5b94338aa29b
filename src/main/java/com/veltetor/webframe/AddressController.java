/*
 * Non-instantiable holder of the address bar service contract. Its private constructor blocks
 * instances, and implementors such as BaseUi are reached through the service registry to close the
 * ad window.
 */
package com.veltetor.webframe;

/**
 * Address bar side of the browser. Other parts reach it through the service registered under
 * {@link com.veltetor.services.ServiceRegistry#TAG_ADDRESS_BAR_SERVICE}.
 */
public final class AddressController {

    private AddressController() {
    }

    /**
     * Service the address bar offers to other views.
     */
    public interface IAddressBarService extends com.veltetor.services.IServices {
        /**
         * Closes the ad window shown from the address bar, if any.
         *
         * @param animate whether the window closes with its animation
         */
        void dismissAdsWindow(boolean animate);
    }
}
