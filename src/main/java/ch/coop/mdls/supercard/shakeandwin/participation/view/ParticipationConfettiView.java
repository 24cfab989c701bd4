/*
 * Throws a one-off burst of tinted confetti over a parent view using the leonids particle library.
 * The caller builds it with a context and the parent, then calls start, which waits for the
 * parent's next layout pass before startInternal builds six particle systems. Each system gets its
 * own bitmap, tinted and shrunk by createColoredDrawable. All six share the same lifetime, fade,
 * rotation and acceleration settings and differ only in speed range and particle count.
 */
package ch.coop.mdls.supercard.shakeandwin.participation.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import ch.coop.mdls.supercard.R;

import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ParticleModifier;
import com.plattysoft.leonids.modifiers.ScaleModifier;

public class ParticipationConfettiView
{
	private Context mContext;
	private ViewGroup mParentView;

	public ParticipationConfettiView(Context context, ViewGroup parentView)
	{
		mContext = context;
		mParentView = parentView;
	}

	/**
	 * Defers the burst until a global layout pass so the parent has been measured. The listener
	 * removes itself first, so one start call emits at most once. If the observer is no longer
	 * alive, nothing is registered and no confetti appears.
	 */
	public void start()
	{
		ViewTreeObserver vto = mParentView.getViewTreeObserver();
		if (vto.isAlive()) {
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					mParentView.getViewTreeObserver().removeOnGlobalLayoutListener( this );
					startInternal();
				}
			});
		}
	}

	/**
	 * Builds six emitters that all fire from the parent view for emittingTime. At 200 particles
	 * per second over 1000 ms, each of the first four emits about 200 of its 400 pooled particles.
	 * The fifth uses half of both figures (100 of 200) and the sixth uses 0.8 (160 of 320).
	 */
	public void startInternal()
	{
		int totalParticles = 400;
		long timeToLive = 30000;
		float speed = 1.25f;
		float acceleration = 0.0003f;
		int accelerationAngle = 90;
		int initialRotationStart = 0;
		int initialRotationEnd = 360;
		int rotationSpeed = 120;
		long fadeOutTime = 20000;
		int particlesPerSecond = 200;
		int emittingTime = 1000;
		// Shrinks each confetti bitmap to a tenth of its size before it becomes a particle.
		float startScale = 0.1f;
		// One modifier instance is shared by all six systems; it grows each particle from 0.6 to
		// full scale over the window given by its last two arguments, 0 to 100.
		ParticleModifier particleModifier = new ScaleModifier(0.6f, 1f, 0, 100);

		int color1 = Color.parseColor("#f8fbd9");
		int color1a = Color.parseColor("#b8b6f8");
		int color2 = Color.parseColor("#f0c7fd");
		int color2a = Color.parseColor("#bef3c4");
		int color3 = Color.parseColor("#ffffff");
		int color3a = Color.parseColor("#e489a8");

		Resources resources = mContext.getResources();
		// Two source shapes alternate: confetti1 backs four systems and confetti2 backs two. Each
		// is loaded separately before being tinted with its own color.
		Drawable drawable1 = resources.getDrawable(R.drawable.confetti1);
		Drawable drawable1a = createColoredDrawable(drawable1, color1, startScale, resources);
		Drawable drawable2 = resources.getDrawable(R.drawable.confetti2);
		Drawable drawable2a = createColoredDrawable(drawable2, color1a, startScale, resources);
		Drawable drawable3 = resources.getDrawable(R.drawable.confetti1);
		Drawable drawable3a = createColoredDrawable(drawable3, color2, startScale, resources);
		Drawable drawable4 = resources.getDrawable(R.drawable.confetti2);
		Drawable drawable4a = createColoredDrawable(drawable4, color2a, startScale, resources);
		Drawable drawable5 = resources.getDrawable(R.drawable.confetti1);
		Drawable drawable5a = createColoredDrawable(drawable5, color3, startScale, resources);
		Drawable drawable6 = resources.getDrawable(R.drawable.confetti1);
		Drawable drawable6a = createColoredDrawable(drawable6, color3a, startScale, resources);

		// Speeds are set per axis. With speed 1.25 the first system spans x from -0.375 to 0.375
		// and y from -0.625 to 0.375, so, with screen y growing downward, more particles start
		// upward. Later systems use smaller factors, so their colors stay closer to the emitter.
		new ParticleSystem(mParentView, totalParticles, drawable1a, timeToLive)
			.setSpeedByComponentsRange(-0.3f*speed, 0.3f*speed, -0.5f*speed, +0.3f*speed)
			.setAcceleration(acceleration, accelerationAngle)
			.setInitialRotationRange(initialRotationStart, initialRotationEnd)
			.setRotationSpeed(rotationSpeed)
			.setFadeOut(fadeOutTime)
			.addModifier(particleModifier)
			.emit(mParentView, particlesPerSecond, emittingTime);

		new ParticleSystem(mParentView, totalParticles, drawable2a, timeToLive)
			.setSpeedByComponentsRange(-0.27f*speed, 0.27f*speed, -0.45f*speed, +0.27f*speed)
			.setAcceleration(acceleration, accelerationAngle)
			.setInitialRotationRange(initialRotationStart, initialRotationEnd)
			.setRotationSpeed(rotationSpeed)
			.setFadeOut(fadeOutTime)
			.addModifier(particleModifier)
			.emit(mParentView, particlesPerSecond, emittingTime);

		new ParticleSystem(mParentView, totalParticles, drawable3a, timeToLive)
			.setSpeedByComponentsRange(-0.24f*speed, 0.24f*speed, -0.4f*speed, +0.24f*speed)
			.setAcceleration(acceleration, accelerationAngle)
			.setInitialRotationRange(initialRotationStart, initialRotationEnd)
			.setRotationSpeed(rotationSpeed)
			.setFadeOut(fadeOutTime)
			.addModifier(particleModifier)
			.emit(mParentView, particlesPerSecond, emittingTime);

		new ParticleSystem(mParentView, totalParticles, drawable4a, timeToLive)
			.setSpeedByComponentsRange(-0.21f*speed, 0.21f*speed, -0.35f*speed, +0.21f*speed)
			.setAcceleration(acceleration, accelerationAngle)
			.setInitialRotationRange(initialRotationStart, initialRotationEnd)
			.setRotationSpeed(rotationSpeed)
			.setFadeOut(fadeOutTime)
			.addModifier(particleModifier)
			.emit(mParentView, particlesPerSecond, emittingTime);

		new ParticleSystem(mParentView, (int)(totalParticles*0.5), drawable5a, timeToLive)
			.setSpeedByComponentsRange(-0.26f*speed, 0.26f*speed, -0.42f*speed, +0.24f*speed)
			.setAcceleration(acceleration, accelerationAngle)
			.setInitialRotationRange(initialRotationStart, initialRotationEnd)
			.setRotationSpeed(rotationSpeed)
			.setFadeOut(fadeOutTime)
			.addModifier(particleModifier)
			.emit(mParentView, (int)(particlesPerSecond*0.5), emittingTime);

		new ParticleSystem(mParentView, (int)(totalParticles*0.8), drawable6a, timeToLive)
			.setSpeedByComponentsRange(-0.22f*speed, 0.22f*speed, -0.37f*speed, +0.22f*speed)
			.setAcceleration(acceleration, accelerationAngle)
			.setInitialRotationRange(initialRotationStart, initialRotationEnd)
			.setRotationSpeed(rotationSpeed)
			.setFadeOut(fadeOutTime)
			.addModifier(particleModifier)
			.emit(mParentView, (int)(particlesPerSecond*0.8), emittingTime);
	}

	// Tints the bitmap with the given color and scales it by the given factor
	private Drawable createColoredDrawable(Drawable dr, int color, float size, Resources resources) {
		Paint paint = new Paint();
		// SRC_IN keeps each source pixel's alpha but takes the filter color, so the confetti shape
		// is kept and filled with one flat color.
		ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
		paint.setColorFilter(filter);

		// The drawable must be a BitmapDrawable, or this cast throws ClassCastException. The copy
		// is a mutable ARGB_8888 bitmap so a Canvas can draw on it, leaving the original
		// untouched.
		Bitmap originalBitmap = ((BitmapDrawable)dr).getBitmap();
		Bitmap bitmapLogo = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmapLogo);
		canvas.drawBitmap(originalBitmap, 0, 0, paint);

		// Sizes are truncated: a 120 by 80 bitmap at 0.1 becomes 12 by 8. A factor small enough to
		// give 0 makes createScaledBitmap throw IllegalArgumentException.
		int width = (int) (originalBitmap.getWidth() * size);
		int height = (int) (originalBitmap.getHeight() * size);

		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmapLogo, width, height, true);
		Drawable scaledDrawable = new BitmapDrawable(resources, scaledBitmap);

		return scaledDrawable;
	}
}
