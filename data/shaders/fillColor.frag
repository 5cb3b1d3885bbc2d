// The texel's alpha shape in one flat colour. Callers fold the batch alpha
// into v_fillcolor themselves, so v_color is not applied.
uniform vec4 v_fillcolor;

void main()
{
    float a = texture2D(u_texture, v_texCoords).a;
    gl_FragColor = vec4(v_fillcolor.rgb, v_fillcolor.a * a);
}
