precision mediump float;
// effects.SaturationBrightnessFilter: saturation, then + u_Brightness.
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float u_Saturation;
uniform float u_Brightness;
const vec3 W = vec3(0.2125, 0.7154, 0.0721);

void main()
{
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    vec3 rgb = mix(vec3(dot(c.rgb, W)), c.rgb, u_Saturation) + u_Brightness;
    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);
}
