/*
 * Immutable definition of one SPN sub-event, created only through DefinitionBuilder. The builder's
 * constructor takes the required sub-event number. Each setter checks its range with Guava
 * Preconditions and returns the builder for chaining. build copies the current values into final
 * fields. Fields that are never set keep the builder default of 0, even where the setter's own
 * range starts at 1 (start_byte, length).
 */
package com.pt.sdk;

import com.google.common.base.Preconditions;

/**
 *
 *
 *   SPN sub-events definition
 *
 */

public class SPNEventDefinitionParam {
    /**
     * Sub-event slot 0-7, fixed when the builder is created.
     */
    public final Integer sen;

    public final Integer spn;

    public final Integer mode;

    public final Integer timer;

    public final Integer value;

    public final Integer pgn;

    public final Integer address;

    public final Integer start_byte;

    public final Integer start_bit;

    public final Integer length;

    /**
     * Private, so build() is the only way to get an instance.
     */
    private SPNEventDefinitionParam(DefinitionBuilder builder){
        this.sen = builder.sen;
        this.spn = builder.spn;
        this.mode = builder.mode;
        this.timer = builder.timer;
        this.value = builder.value;
        this.pgn = builder.pgn;
        this.address = builder.address;
        this.start_byte = builder.start_byte;
        this.start_bit = builder.start_bit;
        this.length = builder.length;
    }

    public static class DefinitionBuilder {
        /**
         * build does no cross-field check; for example, start_bit plus length is never compared
         * with anything.
         */
        Integer sen = 0;
        Integer spn = 0;
        Integer mode = 0;
        Integer timer = 0;
        Integer value = 0;
        Integer pgn = 0;
        Integer address = 0;
        Integer start_byte = 0;
        Integer start_bit = 0;
        Integer length = 0;
        /**
         *
         * @param sen   0 - 7   the SPN sub-event number
         */
        public DefinitionBuilder(Integer sen) {
            // Checked before assignment: passing 8 throws IllegalArgumentException with "Allowed
            // value 0-7", and a null argument throws NullPointerException on unboxing.
            Preconditions.checkArgument(sen >= 0 && sen < 8, "Allowed value 0-7");
            this.sen = sen;
        }

        /**
         *
         * @param spn  0       SPN number
         */
        public DefinitionBuilder setSpn(Integer spn) {
            // The upper bound is exclusive: 9999 passes and 10000 throws.
            Preconditions.checkArgument(spn >= 0 && spn < 10000, "Allowed value 0-9999");
            this.spn = spn;
            return this;
        }

        /**
         *
         * @param mode  0        Trigger condition
         */
        public DefinitionBuilder setMode(Integer mode) {
            Preconditions.checkArgument(mode >= 0 && mode < 4, "Allowed value 0-3");
            this.mode = mode;
            return this;
        }

        /**
         *
         * @param timer    0        Continuously meet the condition time (s) .
         */
        public  DefinitionBuilder setTimer(Integer timer) {
            // 3601 is excluded, so 3600 seconds is the largest timer.
            Preconditions.checkArgument(timer >= 0 && timer < 3601, "Allowed value 0-3600");
            this.timer = timer;
            return this;
        }

        /**
         *
         * @param value    0        mode 1 when the relevant value.
         */
        public DefinitionBuilder setValue(Integer value) {
            // Only value >= 0 is checked. Since the parameter is a signed Integer, 2147483647 is
            // the largest value it can accept.
            Preconditions.checkArgument(value >= 0, "Allowed value 0-0xFFFFFFFF");
            this.value = value;
            return this;
        }

        /**
         *
         * @param pgn     0        PGN number
         */
        public DefinitionBuilder setPgn(Integer pgn) {
            // Accepts 0 through 65535; 65536 throws.
            Preconditions.checkArgument(pgn >= 0 && pgn < 65536, "Allowed value 0-65535");
            this.pgn = pgn;
            return this;
        }

        /**
         *
         * @param address              0-255 device address
         *                             (The corresponding upper bits as: 0-2)
         *                             (66048 corresponding type is 1，132096 corresponding type is 2)
         */
        public DefinitionBuilder setAddress(Integer address) {
            // Exclusive bound: 253255 passes and 253256 throws.
            Preconditions.checkArgument(address >= 0 && address < 253256, "Allowed value 0-253255");
            this.address = address;
            return this;
        }

        /**
         *
         * @param start_byte            ：           start_byte ～(start_byte+length)  value range.
         */
        public DefinitionBuilder setStartByte(Integer start_byte) {
            // Rejects 0, although an unset start_byte builds as 0.
            Preconditions.checkArgument(start_byte >= 1 && start_byte < 9, "Allowed value 1-8");
            this.start_byte = start_byte;
            return this;
        }

        /**
         *
         * @param start_bit      0  ～  (start_bit+length)  value,
         */
        public DefinitionBuilder setStartBit(Integer start_bit) {
            // Both ends are inclusive, giving nine accepted values, 0 through 8.
            Preconditions.checkArgument(start_bit >= 0 && start_bit < 9, "Allowed value 0-8");

            this.start_bit = start_bit;
            return this;
        }

        /**
         *
         * @param length                  the  value length
         */
        public DefinitionBuilder setLength(Integer length) {
            // Like start_byte, 0 is rejected here but is the default when the setter is never
            // called.
            Preconditions.checkArgument(length >= 1 && length < 65, "Allowed value 1-64");

            this.length = length;
            return this;
        }

        /**
         *
         * @return Parameters
         */
        public SPNEventDefinitionParam build() {
            // Each call snapshots the builder's current values, so the builder can be changed and
            // reused for another definition.
            return new SPNEventDefinitionParam(this);
        }
    }

}
