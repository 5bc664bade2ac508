package com.torrovo.util;

/**
 * This class is a comparable representation of a vendor version number,
 * digested into its numeric components.
 */
public final class VendorVersionInfo implements Comparable
{
    /** This is the digest of the string version number. */

    private final int[] versionArray;

    /*************************************************************************
    /* Constructors
    /*************************************************************************/

    /**
     * This constructor is not available.
     */

    protected VendorVersionInfo()
    {
        this.versionArray = null;

        // Always throws. A subclass cannot be built through this constructor, so every instance
        // has a non-null versionArray, unless the array constructor is given null.
        throw new IllegalStateException();
    }

    /**
     * This constructor creates a version number object from the given
     * string.
     *
     * @param version This is the String representation of the version number.
     */

    public VendorVersionInfo( final String version )
    {
        this.versionArray = StringHelper.parseVersionNumber( version );
    }

    /**
     * This constructor creates a version number object from the given
     * version components.
     *
     * @param versionArray These are the numeric components of the version number.
     */

    public VendorVersionInfo( final int[] versionArray )
    {
        // The caller's array is kept, not copied, so later changes to it change this version's
        // order and equality.
        this.versionArray = versionArray;
    }

    /**
     * This method determines if the Object argument is equivalent to this
     * object.
     *
     * @param object This is the object that will be compared against this instance.
     *
     * @return The equality status as a boolean value.
     */

    public boolean equals( final Object object )
    {
        // Equality uses compareTo, so "1.2" and "1.2.0" are not equal, because the longer one
        // compares greater. hashCode is overridden to match.
        return object instanceof VendorVersionInfo && this.compareTo( object ) == 0;
    }

    /**
     * This method returns a hash code consistent with equals.
     *
     * @return The hash code of the numeric components.
     */

    public int hashCode()
    {
        return java.util.Arrays.hashCode( this.versionArray );
    }

    /**
     * This method returns the String representation of the
     * VendorVersionInfo object.
     *
     * @return This version number in standardized String form.
     */

    public String toString()
    {
        /**
         * First, the array fields are dereferenced for
         * performance value.
         */

        final int[] versionArrayLocal = this.versionArray;

        // An empty array prints as an empty string.
        final int limit = versionArrayLocal.length;

        /**
         * Create the StringBuffer sized for about three digits and a
         * period per field.
         */

        final StringBuffer result = new StringBuffer( limit * 4 );  // * 4 for 3-chars + '.'

        /**
         * As long as the limit is greater than 0, a number will be printed.
         */

        if ( limit > 0 )
        {
            /**
             * Append the first element, followed by necessary dot and array
             * element until completed.
            */

            result.append( versionArrayLocal[0] );

            for ( int index = 1; index < limit; ++index )
            {
                result.append( '.' ).append( versionArrayLocal[index] );
            }
        }

        /**
         * Return the buffer as a conventional String.
         */

        return result.toString();
    }

    /**
     * This method will compare the incoming object to the caller and return
     * a value based on its relationship with the caller. Since this is a
     * version number, comparisons are made in a way that best matches the
     * intent of the interface.
     *
     * @param that This is the object to be compared to this instance of the object.
     *
     * @return If greater than zero, the caller is greater than the input, if less than zero, it is less than the input;
     * if equal to zero, both are equivalent.
     */

    public int compareTo( final Object that )
    {
        /**
         * First, start with the cast in case of the errors this
         * will invoke.
         */

        final VendorVersionInfo thatControl  = ( VendorVersionInfo ) that;

        /**
         * Load the digest values into local fields of convenience.
         */

        final int[] thisDigested = this.versionArray;
        // Throws ClassCastException for a non-VendorVersionInfo, and NullPointerException for
        // null.
        final int[] thatDigested = thatControl.versionArray;

        /**
         * By default, check the shorter/smaller value of the digest
         * arrays.
         */

        final int limit =
            ( thisDigested.length < thatDigested.length ) ?
            thisDigested.length : thatDigested.length;

        /**
         * Run through the digested elements, until one is found that is not
         * equal to the other, then return that value as the comparison
         * value.
         */

        for ( int index = 0; index < limit; ++index )
        {
            // Component subtraction: 3 - 10 gives -7. Only the sign is meaningful, and values far
            // apart near the int limits can overflow.
            final int comparison =
                thisDigested[index] - thatDigested[index];

            /**
             * If the comparison is not equal to zero, return it as the
             * result of this method.
             */

            if ( comparison != 0 )
            {
                // Example: comparing 1.4.2 with 1.5 returns 4 - 5 = -1 at the second component.
                return comparison;
            }
        }

        /**
         * If this point is reached, all shared components were equal, so
         * the version with more components is the greater one.
         */

        return
            thisDigested.length - thatDigested.length;
    }
}
