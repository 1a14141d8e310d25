/*
 * Serializable, read-only record of seven strings: id, headline, body, advertiser, price, call to
 * action and store, stored in the order the constructor takes them. It carries only strings, so it
 * can go wherever Serializable is required. VideoInfo returns a list of these from getComments.
 */
package app.model;

import java.io.Serializable;

public class NativeAdInfo implements Serializable
{
    private String id,headline, body,advertiser,price,callToAction,store;

    public NativeAdInfo( String id, String headline, String body,String advertiser,String price,String callToAction,String store)
    {
        this.id = id;
        this.headline = headline;
        this.body = body;
        this.advertiser = advertiser;
        this.price = price;
        this.callToAction = callToAction;
        this.store= store;
    }

    public String getStore()
    {
        return store;
    }

    public String getId() {
        return id;
    }

    public String getCallToAction()
    {
        return callToAction;
    }

    public String getHeadline() {
        return headline;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getBody() {
        return body;
    }

    public String getPrice() {
        return price;
    }


}
