package ti.modules.titanium.ui;

// Manifest constants for use in Java source.
public final class Manifest {       
     public static final class permission {
         /**
          * Compile-time constant gets inlined into callers; recompile them after changing it.
          */
         public static final String C2D_MESSAGE = 
        		 "com.example.sampleapp.permission.C2D_MESSAGE";
     }
}
