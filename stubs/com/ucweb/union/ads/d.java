package com.ucweb.union.ads;

/**
 * Stand-in for the union ad SDK's ad request, {@code d.a().a(slotId).a()}: no ad is fetched.
 */
public final class d {

    private d() {
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {

        public Builder a(String slotId) {
            return this;
        }

        public d a() {
            return new d();
        }
    }
}
