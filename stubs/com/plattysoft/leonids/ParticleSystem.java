// Stand-in for the Leonids particle library (not served): emits copies of a drawable from the
// centre of an emitter view into a parent view, at a given rate for a given time, and moves,
// rotates, scales and fades each copy over its time to live. Speeds are in dp per ms, the
// acceleration in dp per ms squared, the rotation speed in degrees per second.
package com.plattysoft.leonids;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.plattysoft.leonids.modifiers.ParticleModifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ParticleSystem
{
	/** One emitted copy; modifiers may change its scale and alpha. */
	public static class Particle
	{
		public float scale = 1f;
		public int alpha = 255;
		float x, y, rotation;
		float startX, startY, speedX, speedY, startRotation;
		long bornMs;
	}

	private static final long FRAME_MS = 16;

	private final ViewGroup mParentView;
	private final int mMaxParticles;
	private final Drawable mDrawable;
	private final long mTimeToLive;
	private final float mDensity;
	private final Random mRandom = new Random();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<ParticleModifier> mModifiers = new ArrayList<>();
	private final List<Particle> mParticles = new ArrayList<>();

	private float mMinSpeedX, mMaxSpeedX, mMinSpeedY, mMaxSpeedY;
	private float mAccelerationX, mAccelerationY;
	private int mMinRotation, mMaxRotation;
	private float mRotationSpeed;
	private long mFadeOutMs;

	private View mField;
	private long mStartMs;
	private int mEmitted;

	public ParticleSystem(ViewGroup parentView, int maxParticles, Drawable drawable, long timeToLive)
	{
		mParentView = parentView;
		mMaxParticles = maxParticles;
		mDrawable = drawable;
		mTimeToLive = timeToLive;
		mDensity = parentView.getResources().getDisplayMetrics().density;
	}

	public ParticleSystem setSpeedByComponentsRange(float minX, float maxX, float minY, float maxY)
	{
		mMinSpeedX = minX * mDensity;
		mMaxSpeedX = maxX * mDensity;
		mMinSpeedY = minY * mDensity;
		mMaxSpeedY = maxY * mDensity;
		return this;
	}

	public ParticleSystem setAcceleration(float acceleration, int angleDegrees)
	{
		double angle = Math.toRadians(angleDegrees);
		mAccelerationX = (float) (acceleration * mDensity * Math.cos(angle));
		mAccelerationY = (float) (acceleration * mDensity * Math.sin(angle));
		return this;
	}

	public ParticleSystem setInitialRotationRange(int minAngle, int maxAngle)
	{
		mMinRotation = minAngle;
		mMaxRotation = maxAngle;
		return this;
	}

	public ParticleSystem setRotationSpeed(float degreesPerSecond)
	{
		mRotationSpeed = degreesPerSecond;
		return this;
	}

	/** The particles fade to transparent over the last fadeOutMs of their life. */
	public ParticleSystem setFadeOut(long fadeOutMs)
	{
		mFadeOutMs = fadeOutMs;
		return this;
	}

	public ParticleSystem addModifier(ParticleModifier modifier)
	{
		mModifiers.add(modifier);
		return this;
	}

	/**
	 * Adds a drawing layer to the parent view and emits particlesPerSecond from the emitter's
	 * centre for emittingTime ms, never more than maxParticles alive at once. The layer is removed
	 * once the last particle has died.
	 */
	public void emit(View emitter, final int particlesPerSecond, final int emittingTime)
	{
		int[] emitterLocation = new int[2];
		int[] parentLocation = new int[2];
		emitter.getLocationInWindow(emitterLocation);
		mParentView.getLocationInWindow(parentLocation);
		final float originX = emitterLocation[0] - parentLocation[0] + emitter.getWidth() / 2f;
		final float originY = emitterLocation[1] - parentLocation[1] + emitter.getHeight() / 2f;

		mField = new View(mParentView.getContext())
		{
			@Override
			protected void onDraw(Canvas canvas)
			{
				drawParticles(canvas);
			}
		};
		mParentView.addView(mField, new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mStartMs = SystemClock.uptimeMillis();
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				long now = SystemClock.uptimeMillis() - mStartMs;
				long due = (long) particlesPerSecond * Math.min(now, emittingTime) / 1000;
				for (; mEmitted < due; mEmitted++) {
					if (mParticles.size() < mMaxParticles) {
						mParticles.add(newParticle(originX, originY, now));
					}
				}
				update(now);
				mField.invalidate();
				if (now < emittingTime || !mParticles.isEmpty()) {
					mHandler.postDelayed(this, FRAME_MS);
				} else {
					mParentView.removeView(mField);
				}
			}
		});
	}

	private Particle newParticle(float x, float y, long now)
	{
		Particle particle = new Particle();
		particle.startX = x;
		particle.startY = y;
		particle.speedX = mMinSpeedX + mRandom.nextFloat() * (mMaxSpeedX - mMinSpeedX);
		particle.speedY = mMinSpeedY + mRandom.nextFloat() * (mMaxSpeedY - mMinSpeedY);
		particle.startRotation = mMinRotation + mRandom.nextFloat() * (mMaxRotation - mMinRotation);
		particle.bornMs = now;
		return particle;
	}

	private void update(long now)
	{
		Iterator<Particle> iterator = mParticles.iterator();
		while (iterator.hasNext()) {
			Particle particle = iterator.next();
			long age = now - particle.bornMs;
			if (age >= mTimeToLive) {
				iterator.remove();
				continue;
			}
			particle.x = particle.startX + particle.speedX * age + mAccelerationX * age * age / 2;
			particle.y = particle.startY + particle.speedY * age + mAccelerationY * age * age / 2;
			particle.rotation = particle.startRotation + mRotationSpeed * age / 1000f;
			long left = mTimeToLive - age;
			particle.alpha = left < mFadeOutMs ? (int) (255 * left / mFadeOutMs) : 255;
			particle.scale = 1f;
			for (ParticleModifier modifier : mModifiers) {
				modifier.apply(particle, age);
			}
		}
	}

	private void drawParticles(Canvas canvas)
	{
		int width = mDrawable.getIntrinsicWidth();
		int height = mDrawable.getIntrinsicHeight();
		mDrawable.setBounds(-width / 2, -height / 2, width - width / 2, height - height / 2);
		for (Particle particle : mParticles) {
			canvas.save();
			canvas.translate(particle.x, particle.y);
			canvas.rotate(particle.rotation);
			canvas.scale(particle.scale, particle.scale);
			mDrawable.setAlpha(particle.alpha);
			mDrawable.draw(canvas);
			canvas.restore();
		}
	}
}
