/*
 * Renders the live wallpaper on GLSurfaceView's GL thread, where every GL call here must run. The
 * constructor builds the cube's vertex and texture arrays once. onSurfaceCreated compiles the
 * program and loads all seven textures into each new context, and onSurfaceChanged fits the
 * projection to the surface. onDrawFrame first polls the preferences for changes, then draws the
 * background without depth testing and the turning cube over it.
 */
package com.dalnetra.a3dcube.switchinglivewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import com.dalnetra.a3dcube.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the background picked in SetBackGround and, in front of it, a turning cube whose six faces
 * are box1.jpg .. box6.jpg in PhotoCube/Photo on external storage. The "PhotoFrame" preferences
 * are read on every frame: "boxchange" = "true" reloads the faces, a new "bg" the background.
 */
public class WallpaperRenderer implements GLSurfaceView.Renderer {

	private static final String TAG = "WallpaperRenderer";

	private static final int POSITION_SIZE = 3;
	private static final int TEXTURE_COORDINATE_SIZE = 2;
	/**
	 * Two triangles of three vertices each, so face f owns vertices 6f to 6f+5.
	 */
	private static final int VERTICES_PER_FACE = 6;

	/** The thumbnails of SetBackGround, in the order of their numbers. */
	private static final int[] BACKGROUNDS = { R.drawable.bg1, R.drawable.bg2, R.drawable.bg3,
			R.drawable.bg4, R.drawable.bg5, R.drawable.bg6, R.drawable.bg7, R.drawable.bg8,
			R.drawable.bg9, R.drawable.bg10, R.drawable.bg11, R.drawable.bg12, R.drawable.bg13,
			R.drawable.bg14, R.drawable.bg15, R.drawable.bg16, R.drawable.bg17, R.drawable.bg18,
			R.drawable.bg19, R.drawable.bg20 };

	/**
	 * The corners of each face as seen from outside the cube: top left, bottom left, top right,
	 * bottom right. Front, right, back, left, top, bottom.
	 */
	private static final float[] FACE_CORNERS = {
			-1, 1, 1,   -1, -1, 1,   1, 1, 1,   1, -1, 1,
			1, 1, 1,   1, -1, 1,   1, 1, -1,   1, -1, -1,
			1, 1, -1,   1, -1, -1,   -1, 1, -1,   -1, -1, -1,
			-1, 1, -1,   -1, -1, -1,   -1, 1, 1,   -1, -1, 1,
			-1, 1, -1,   -1, 1, 1,   1, 1, -1,   1, 1, 1,
			-1, -1, 1,   -1, -1, -1,   1, -1, 1,   1, -1, -1 };

	/** Bitmaps are uploaded top row first, so t = 0 is the top of a picture. */
	private static final float[] CORNER_TEXTURE_COORDINATES = { 0, 0, 0, 1, 1, 0, 1, 1 };

	/** Two counter-clockwise triangles from the four corners of a face. */
	private static final int[] FACE_TRIANGLES = { 0, 1, 2, 1, 3, 2 };

	/** The whole screen, drawn as a triangle strip in the corner order above. */
	private static final float[] SCREEN_CORNERS = { -1, 1, 0, -1, -1, 0, 1, 1, 0, 1, -1, 0 };

	private final Context context;
	private final SharedPreferences prefs;

	private final FloatBuffer cubePositions;
	private final FloatBuffer cubeTextureCoordinates;
	private final FloatBuffer screenPositions;
	private final FloatBuffer screenTextureCoordinates;

	/**
	 * Scratch matrices reused every frame; bindGeometry uploads mvpMatrix, so mvpMatrix must be
	 * filled before each bindGeometry call.
	 */
	private final float[] modelMatrix = new float[16];
	private final float[] viewMatrix = new float[16];
	private final float[] projectionMatrix = new float[16];
	private final float[] modelViewMatrix = new float[16];
	private final float[] mvpMatrix = new float[16];

	private int program;
	private int mvpMatrixHandle;
	private int textureUniformHandle;
	private int positionHandle;
	private int textureCoordinateHandle;

	/**
	 * One texture id per face in FACE_CORNERS order, so face 0 (front) shows box1.jpg and face 5
	 * (bottom) shows box6.jpg; an id of 0 marks a missing picture.
	 */
	private final int[] faceTextures = new int[6];
	private final int[] backgroundTexture = new int[1];

	/** The "bg" value whose picture is loaded, or null before the first load. */
	String background;

	public WallpaperRenderer(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("PhotoFrame", Context.MODE_PRIVATE);

		// 6 faces x 6 vertices x 3 gives 108 position floats, and the texture coordinates take 72.
		float[] positions = new float[6 * VERTICES_PER_FACE * POSITION_SIZE];
		float[] textureCoordinates = new float[6 * VERTICES_PER_FACE * TEXTURE_COORDINATE_SIZE];
		// Expands each face's four corners into six vertices. For face 1 (right) and i = 4: vertex
		// 10 takes corner FACE_TRIANGLES[4] = 3. So positions[30..32] get FACE_CORNERS[21..23] =
		// (1, -1, -1), with texture coordinates (1, 1), the picture's bottom right.
		for (int face = 0; face < 6; face++) {
			for (int i = 0; i < VERTICES_PER_FACE; i++) {
				int vertex = face * VERTICES_PER_FACE + i;
				int corner = FACE_TRIANGLES[i];
				System.arraycopy(FACE_CORNERS, (face * 4 + corner) * POSITION_SIZE, positions,
						vertex * POSITION_SIZE, POSITION_SIZE);
				System.arraycopy(CORNER_TEXTURE_COORDINATES, corner * TEXTURE_COORDINATE_SIZE,
						textureCoordinates, vertex * TEXTURE_COORDINATE_SIZE, TEXTURE_COORDINATE_SIZE);
			}
		}
		cubePositions = toBuffer(positions);
		cubeTextureCoordinates = toBuffer(textureCoordinates);
		screenPositions = toBuffer(SCREEN_CORNERS);
		screenTextureCoordinates = toBuffer(CORNER_TEXTURE_COORDINATES);
	}

	private static FloatBuffer toBuffer(float[] values) {
		// Four bytes per float; glVertexAttribPointer reads client memory only from direct
		// buffers, hence allocateDirect.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}

	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		// With culling on, only triangles wound counter-clockwise on screen are drawn, so faces
		// turned away from the eye are skipped.
		GLES20.glEnable(GLES20.GL_CULL_FACE);

		// The eye stands on the positive z axis, looking at the cube's centre.
		Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 4f, 0f, 0f, 0f, 0f, 1f, 0f);

		program = createProgram(
				compileShader(GLES20.GL_VERTEX_SHADER, RawResourceReader.readRawResource(context, R.raw.vertex_shader)),
				compileShader(GLES20.GL_FRAGMENT_SHADER, RawResourceReader.readRawResource(context, R.raw.fragment_shader)));
		// Each name must match the shader source in the raw resources; GL returns -1 for a name it
		// does not find.
		mvpMatrixHandle = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
		textureUniformHandle = GLES20.glGetUniformLocation(program, "u_Texture");
		positionHandle = GLES20.glGetAttribLocation(program, "a_Position");
		textureCoordinateHandle = GLES20.glGetAttribLocation(program, "a_TexCoordinate");

		// A new context holds none of the old textures.
		loadFaces();
		// "bg" must hold a number from 1 to 20, and the first background is the default.
		loadBackground(prefs.getString("bg", "1"));
	}

	@Override
	public void onSurfaceChanged(GL10 unused, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		// For a 1080 x 1920 surface, ratio = 0.5625, so x spans -0.5625..0.5625 at the near plane.
		// With the eye at z = 4, the cube's corners (at most about 1.73 from its centre) lie about
		// 2.27 to 5.73 away, inside near 2 and far 10.
		final float ratio = (float) width / height;
		Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1f, 1f, 2f, 10f);
	}

	@Override
	public void onDrawFrame(GL10 unused) {
		// Polled every frame; writing "false" back right after the reload makes each change load
		// the faces only once.
		if ("true".equals(prefs.getString("boxchange", "false"))) {
			// Frees the old ids before reloading so texture memory does not grow; GL ignores an id
			// of 0 left by a missing photo.
			GLES20.glDeleteTextures(faceTextures.length, faceTextures, 0);
			loadFaces();
			prefs.edit().putString("boxchange", "false").commit();
		}
		String bg = prefs.getString("bg", "1");
		// background records the value last loaded, so a picture is reloaded only when "bg"
		// changes.
		if (!bg.equals(background)) {
			GLES20.glDeleteTextures(1, backgroundTexture, 0);
			loadBackground(bg);
		}

		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		GLES20.glUseProgram(program);

		// The background fills the screen behind everything.
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		// The identity matrix leaves SCREEN_CORNERS in clip space, where -1..1 on x and y is
		// exactly the viewport; it must be set before bindGeometry uploads it.
		Matrix.setIdentityM(mvpMatrix, 0);
		bindGeometry(screenPositions, screenTextureCoordinates);
		bindTexture(backgroundTexture[0]);
		// With depth testing off, the background writes no depth, so it never hides the cube drawn
		// next.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

		// One turn every ten seconds, about an axis that shows every face in turn.
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		// uptimeMillis modulo 10000 runs from 0 to 9999 ms; at 2500 ms the angle is 0.036 x 2500 =
		// 90 degrees.
		float angle = (360f / 10000f) * (SystemClock.uptimeMillis() % 10000L);
		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.rotateM(modelMatrix, 0, angle, 1f, 1f, 0f);
		Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, modelMatrix, 0);
		// mvp = projection x view x model: the cube is turned first, then placed before the eye,
		// then projected.
		Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0);
		bindGeometry(cubePositions, cubeTextureCoordinates);
		for (int face = 0; face < faceTextures.length; face++) {
			bindTexture(faceTextures[face]);
			// Each face is drawn on its own so that it can bind its own texture, using six
			// vertices from offset face x 6.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, face * VERTICES_PER_FACE, VERTICES_PER_FACE);
		}
	}

	private void bindGeometry(FloatBuffer positions, FloatBuffer textureCoordinates) {
		GLES20.glVertexAttribPointer(positionHandle, POSITION_SIZE, GLES20.GL_FLOAT, false, 0, positions);
		GLES20.glEnableVertexAttribArray(positionHandle);
		GLES20.glVertexAttribPointer(textureCoordinateHandle, TEXTURE_COORDINATE_SIZE, GLES20.GL_FLOAT,
				false, 0, textureCoordinates);
		GLES20.glEnableVertexAttribArray(textureCoordinateHandle);
		GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
	}

	private void bindTexture(int texture) {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glUniform1i(textureUniformHandle, 0);
	}

	private void loadFaces() {
		String photoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoCube/Photo/";
		for (int face = 0; face < faceTextures.length; face++) {
			faceTextures[face] = loadTexture(BitmapFactory.decodeFile(photoDir + "box" + (face + 1) + ".jpg"));
		}
	}

	private void loadBackground(String bg) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Without this, decodeResource scales the drawable to the screen density; with it, the
		// background keeps its stored size.
		options.inScaled = false;
		backgroundTexture[0] = loadTexture(BitmapFactory.decodeResource(context.getResources(),
				BACKGROUNDS[Integer.parseInt(bg) - 1], options));
		background = bg;
	}

	/**
	 * Uploads a bitmap into a new texture and frees the bitmap. A missing picture (null) gives
	 * texture 0, which draws black.
	 */
	private static int loadTexture(Bitmap bitmap) {
		if (bitmap == null) {
			return 0;
		}
		final int[] texture = new int[1];
		GLES20.glGenTextures(1, texture, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// Photos need not be a power of two wide, which OpenGL ES 2 allows only when clamped.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		// The pixels are in GL after the upload, so the bitmap's memory is freed at once; callers
		// must not use the bitmap afterwards.
		bitmap.recycle();
		return texture[0];
	}

	private static int compileShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		final int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		// A zero shader id and a failed compile both end here; the log is read before the shader
		// is deleted.
		if (shader == 0 || status[0] == 0) {
			Log.e(TAG, "Shader not compiled: " + GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			throw new RuntimeException("Error creating shader.");
		}
		return shader;
	}

	private static int createProgram(int vertexShader, int fragmentShader) {
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		final int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if (program == 0 || status[0] == 0) {
			Log.e(TAG, "Program not linked: " + GLES20.glGetProgramInfoLog(program));
			GLES20.glDeleteProgram(program);
			throw new RuntimeException("Error creating program.");
		}
		return program;
	}
}
