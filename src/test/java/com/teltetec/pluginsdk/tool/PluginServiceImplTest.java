/*
 * Checks name lookup in PluginServiceImpl. A known name creates its delegate on the first request
 * and stores it in mServiceMap, so later requests return the same object. A name with no delegate,
 * an unknown name, the empty string and null all return null and add nothing to the map. The test
 * sits in the same package so it can read mServiceMap directly.
 */
package com.teltetec.pluginsdk.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.teltetec.pluginsdk.tool.business.BusinessImpl;
import com.teltetec.pluginsdk.tool.glide.GlideDelegatorImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginServiceImplTest {

    @Test
    public void servicesAreCreatedOnceAndReusedByName() {
        PluginServiceImpl service = new PluginServiceImpl();

        Object business = service.getServicesDelegatorByName("business_service");
        assertTrue(business instanceof BusinessImpl);
        // assertSame rather than assertEquals: the second lookup must return the cached instance
        // itself.
        assertSame(business, service.getServicesDelegatorByName("business_service"));
        assertTrue(service.getServicesDelegatorByName("glide_service") instanceof GlideDelegatorImp);

        // A new toast object per creation, kept only because the lookup stores it.
        Object toast = service.getServicesDelegatorByName("uitoast_sdk_service");
        assertSame(toast, service.getServicesDelegatorByName("uitoast_sdk_service"));

        // The size is taken after the business, glide and toast delegates are stored, so the check
        // below shows failed lookups leave the map unchanged.
        int stored = service.mServiceMap.size();
        // media_service returns null, and the containsKey check shows no null entry was cached for
        // it either.
        assertNull(service.getServicesDelegatorByName("media_service"));
        assertNull(service.getServicesDelegatorByName("no_such_service"));
        assertNull(service.getServicesDelegatorByName(""));
        assertNull(service.getServicesDelegatorByName(null));
        assertEquals(stored, service.mServiceMap.size());
        assertFalse(service.mServiceMap.containsKey("media_service"));
    }
}
