// Night-vision look: brightness only (the batch colour tints it), scan lines
// rolling with time*amplitude2 and a slight horizontal shimmer of
// amplitude/1000 pixels.
uniform vec2 res;
uniform float time;
uniform float amplitude;
uniform float amplitude2;

float luma(vec3 c);

void main()
{
    vec2 r = max(res, vec2(1.0));
    float y = v_texCoords.y * r.y;
    vec2 uv = v_texCoords;
    uv.x += amplitude * 0.001 * sin(y * 0.5 + time * amplitude2) / r.x;
    vec4 t = texture2D(u_texture, uv);
    float heat = clamp(luma(t.rgb) * 1.5 + 0.2, 0.0, 1.0);
    float scan = 0.85 + 0.15 * sin(y * 3.1415927 + time * amplitude2);
    gl_FragColor = v_color * vec4(vec3(heat * scan), t.a);
}
