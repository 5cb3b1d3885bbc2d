// Zooms about the centre by (1 + scale) and, when pixelateScale is non-zero,
// snaps the coordinates to blocks of pixelateScale window pixels.
uniform vec2 pixelateScale;
uniform float scale;
uniform vec2 res;

void main()
{
    vec2 uv = (v_texCoords - 0.5) / max(1.0 + scale, 0.01) + 0.5;
    if (pixelateScale.x > 0.0 && pixelateScale.y > 0.0) {
        vec2 block = pixelateScale / max(res, vec2(1.0));
        uv = (floor(uv / block) + 0.5) * block;
    }
    gl_FragColor = v_color * texture2D(u_texture, uv);
}
