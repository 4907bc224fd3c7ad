/*
 * Holds a 2D or 3D coordinate that Android can pass through a Parcel. A NaN z marks a point
 * without height; the no-argument and two-argument constructors set it that way, and toString
 * checks it to print two or three values.
 */
package com.galrodor.android.droyd.map;

import android.os.Parcel;
import android.os.Parcelable;

public class Point implements Parcelable
{
   public double coordX;
   public double coordY;
   
   /**
    * The z coordinate. If set to Double.NaN, then z must be ignored. 
    */
   public double coordZ;

   public Point()
   {
      this.coordX = 0;
      this.coordY = 0;
      this.coordZ = Double.NaN;
   }

   public Point(double x, double y)
   {
      this.coordX = x;
      this.coordY = y;
      this.coordZ = Double.NaN;
   }

   public Point(double x, double y, double z)
   {
      this.coordX = x;
      this.coordY = y;
      this.coordZ = z;
   }
   
   Point(Parcel in)
   {
      readFromParcel(in);
   }
   
   @Override
   public int describeContents()
   {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags)
   {
      // The field order must stay x, y, z to match readFromParcel, because a Parcel holds these
      // doubles by position, not by name.
      dest.writeDouble(coordX);
      dest.writeDouble(coordY);
      dest.writeDouble(coordZ);
   }

   public void readFromParcel(Parcel in)
   {
      coordX = in.readDouble();
      coordY = in.readDouble();
      coordZ = in.readDouble();
   }

   
   @Override
   public String toString()
   {
      if (Double.isNaN(coordZ))
         return "[" + coordX + "," + coordY + "]";
      return "[" + coordX + "," + coordY + "," + coordZ + "]"; 
   }
   
   /**
    * Android looks up this static field by its exact name to rebuild points, and arrays of points,
    * from a Parcel.
    */
   public static final Parcelable.Creator<Point> CREATOR = new Parcelable.Creator<Point>() {
      public Point createFromParcel(Parcel in) {
          return new Point(in);
      }
      public Point[] newArray(int size) {
          return new Point[size];
      }
   };

}
