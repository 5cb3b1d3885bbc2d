// Mixes the tinted texel toward targetColor by power (0 = unchanged, 1 = flat).
uniform vec4 targetColor;
uniform float power;

void main()
{
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    float p = clamp(power, 0.0, 1.0);
    c.rgb = mix(c.rgb, targetColor.rgb, p);
    c.a *= mix(1.0, targetColor.a, p);
    gl_FragColor = c;
}
