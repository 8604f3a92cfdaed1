// Stand-in for the Parcelable type the plug-ins keep in a Bundle.
package parcelables

interface ParcelableEntry : android.os.Parcelable
