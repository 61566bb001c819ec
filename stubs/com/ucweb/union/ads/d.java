package com.ucweb.union.ads;

/**
 * Stand-in for the union ad SDK's ad request, {@code d.a().a(slotId).a()}: no ad is fetched.
 */
public final class d {

    public final String a;

    private d(String slotId) {
        a = slotId;
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {

        private String slotId;

        public Builder a(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public d a() {
            return new d(slotId);
        }
    }
}
