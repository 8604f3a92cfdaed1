// Stand-in for Play services' SafeParcelable: an object written to and read from a Parcel.
package parcel

interface SafeParcelData : android.os.Parcelable
